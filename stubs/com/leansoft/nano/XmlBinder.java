// Stand-in for the Nano XML binding's reader and writer (com.leansoft.nano), which no registry serves. It
// writes an object annotated with com.leansoft.nano.annotation.* as an XML document and reads one back:
// an @Element field is a child element of its field name (a list gives one element per item), an
// @Attribute field an attribute, fields in @Order with superclass fields first; a value whose class is
// not the field's own type carries xsi:type (its @XmlType name, or xs:string, xs:int ... for plain values
// in an Object field), resolved on reading through the @XmlSeeAlso lists reachable from the root class.
package com.leansoft.nano;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.RootElement;
import com.leansoft.nano.annotation.XmlSeeAlso;
import com.leansoft.nano.annotation.XmlType;

import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public final class XmlBinder {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XS = "http://www.w3.org/2001/XMLSchema";
    private static final Map<Class<?>, String> SIMPLE_TYPES = new LinkedHashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    static {
        SIMPLE_TYPES.put(String.class, "string");
        SIMPLE_TYPES.put(Integer.class, "int");
        SIMPLE_TYPES.put(Long.class, "long");
        SIMPLE_TYPES.put(Short.class, "short");
        SIMPLE_TYPES.put(Byte.class, "byte");
        SIMPLE_TYPES.put(Boolean.class, "boolean");
        SIMPLE_TYPES.put(Double.class, "double");
        SIMPLE_TYPES.put(Float.class, "float");
        SIMPLE_TYPES.put(Date.class, "dateTime");
    }

    private XmlBinder() {
    }

    /** Writes root as a UTF-8 XML document whose root element is named by its @RootElement or @XmlType. */
    public static byte[] write(final Object root) throws XmlBindingException {
        final Class<?> type = root.getClass();
        final RootElement rootElement = type.getAnnotation(RootElement.class);
        final XmlType xmlType = type.getAnnotation(XmlType.class);
        String name = rootElement != null ? rootElement.name() : "";
        if (name.isEmpty()) {
            name = typeName(type);
        }
        String namespace = rootElement != null ? rootElement.namespace() : "";
        if (namespace.isEmpty() && xmlType != null) {
            namespace = xmlType.namespace();
        }
        final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        final String declarations = (namespace.isEmpty() ? "" : " xmlns=\"" + escape(namespace) + "\"")
                + " xmlns:xsi=\"" + XSI + "\" xmlns:xs=\"" + XS + "\"";
        writeValue(out, name, root, type, declarations);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads a document written for type (the root element's name is not checked). */
    public static <T> T read(final Class<T> type, final byte[] xml) throws XmlBindingException {
        final org.w3c.dom.Element root;
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (final Exception e) {
            throw new XmlBindingException("Malformed XML document", e);
        }
        final Map<String, Class<?>> known = new HashMap<>();
        collectTypes(type, known);
        return type.cast(readValue(root, type, known));
    }

    private static void writeValue(final StringBuilder out, final String name, final Object value, final Class<?> declared,
                                   final String declarations) throws XmlBindingException {
        out.append('<').append(name).append(declarations);
        final Class<?> type = value.getClass();
        if (isSimple(type)) {
            if (wrap(declared) != type && !type.isEnum()) {
                out.append(" xsi:type=\"xs:").append(SIMPLE_TYPES.get(type)).append('"');
            }
            out.append('>').append(escape(format(value)));
        } else {
            if (type != declared) {
                out.append(" xsi:type=\"").append(typeName(type)).append('"');
            }
            final StringBuilder children = new StringBuilder();
            for (final Field field : fields(type)) {
                final Object fieldValue = get(field, value);
                if (fieldValue == null) {
                    continue;
                }
                if (field.isAnnotationPresent(Attribute.class)) {
                    out.append(' ').append(field.getName()).append("=\"").append(escape(format(fieldValue))).append('"');
                } else if (fieldValue instanceof Collection) {
                    for (final Object item : (Collection<?>) fieldValue) {
                        if (item != null) {
                            writeValue(children, field.getName(), item, itemType(field), "");
                        }
                    }
                } else {
                    writeValue(children, field.getName(), fieldValue, field.getType(), "");
                }
            }
            out.append('>').append(children);
        }
        out.append("</").append(name).append('>');
    }

    private static Object readValue(final org.w3c.dom.Element element, final Class<?> declared,
                                    final Map<String, Class<?>> known) throws XmlBindingException {
        final Class<?> type = resolveType(element, declared, known);
        if (isSimple(wrap(type))) {
            return parse(element.getTextContent(), type);
        }
        if (Modifier.isAbstract(type.getModifiers()) || type == Object.class) {
            throw new XmlBindingException("No concrete type for element " + element.getLocalName());
        }
        final Object value = newInstance(type);
        for (final Field field : fields(type)) {
            if (field.isAnnotationPresent(Attribute.class)) {
                if (element.hasAttribute(field.getName())) {
                    set(field, value, parse(element.getAttribute(field.getName()), field.getType()));
                }
                continue;
            }
            final List<org.w3c.dom.Element> children = children(element, field.getName());
            if (List.class.isAssignableFrom(field.getType())) {
                if (!children.isEmpty()) {
                    final List<Object> items = new ArrayList<>();
                    for (final org.w3c.dom.Element child : children) {
                        items.add(readValue(child, itemType(field), known));
                    }
                    set(field, value, items);
                }
            } else if (!children.isEmpty()) {
                set(field, value, readValue(children.get(0), field.getType(), known));
            }
        }
        return value;
    }

    /** The class an element stands for: its xsi:type when it has one, else the declared class. */
    private static Class<?> resolveType(final org.w3c.dom.Element element, final Class<?> declared,
                                        final Map<String, Class<?>> known) throws XmlBindingException {
        String xsiType = element.getAttributeNS(XSI, "type");
        if (xsiType.isEmpty()) {
            return declared;
        }
        final int colon = xsiType.indexOf(':');
        final String prefix = colon < 0 ? null : xsiType.substring(0, colon);
        xsiType = xsiType.substring(colon + 1);
        if (XS.equals(element.lookupNamespaceURI(prefix))) {
            for (final Map.Entry<Class<?>, String> entry : SIMPLE_TYPES.entrySet()) {
                if (entry.getValue().equals(xsiType)) {
                    return entry.getKey();
                }
            }
            throw new XmlBindingException("Unsupported simple type xs:" + xsiType);
        }
        final Class<?> type = known.get(xsiType);
        if (type == null || !declared.isAssignableFrom(type)) {
            throw new XmlBindingException("Unknown type " + xsiType + " for " + declared.getSimpleName());
        }
        return type;
    }

    /** Every bound class reachable from type through fields, superclasses and @XmlSeeAlso, by type name. */
    private static void collectTypes(final Class<?> type, final Map<String, Class<?>> known) {
        if (type == null || type == Object.class || isSimple(wrap(type)) || known.containsValue(type)) {
            return;
        }
        known.put(typeName(type), type);
        collectTypes(type.getSuperclass(), known);
        final XmlSeeAlso seeAlso = type.getAnnotation(XmlSeeAlso.class);
        if (seeAlso != null) {
            for (final Class<?> subclass : seeAlso.value()) {
                collectTypes(subclass, known);
            }
        }
        for (final Field field : fields(type)) {
            collectTypes(List.class.isAssignableFrom(field.getType()) ? itemType(field) : field.getType(), known);
        }
    }

    /** The @Element and @Attribute fields of type, superclass fields first, each class's in @Order. */
    private static List<Field> fields(final Class<?> type) {
        List<Field> fields = FIELDS.get(type);
        if (fields == null) {
            fields = type.getSuperclass() == null ? new ArrayList<>() : new ArrayList<>(fields(type.getSuperclass()));
            final List<Field> own = new ArrayList<>();
            for (final Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Element.class) || field.isAnnotationPresent(Attribute.class)) {
                    field.setAccessible(true);
                    own.add(field);
                }
            }
            own.sort(Comparator.comparingInt(f -> f.isAnnotationPresent(Order.class) ? f.getAnnotation(Order.class).value() : Integer.MAX_VALUE));
            fields.addAll(own);
            FIELDS.put(type, fields);
        }
        return fields;
    }

    private static List<org.w3c.dom.Element> children(final org.w3c.dom.Element parent, final String name) {
        final List<org.w3c.dom.Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof org.w3c.dom.Element && name.equals(node.getLocalName())) {
                children.add((org.w3c.dom.Element) node);
            }
        }
        return children;
    }

    private static Class<?> itemType(final Field field) {
        final Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            final Type item = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (item instanceof Class) {
                return (Class<?>) item;
            }
        }
        return Object.class;
    }

    private static String typeName(final Class<?> type) {
        final XmlType xmlType = type.getAnnotation(XmlType.class);
        if (xmlType != null && !xmlType.name().isEmpty()) {
            return xmlType.name();
        }
        final String simple = type.getSimpleName();
        return Character.toLowerCase(simple.charAt(0)) + simple.substring(1);
    }

    private static boolean isSimple(final Class<?> type) {
        return SIMPLE_TYPES.containsKey(type) || type.isEnum();
    }

    private static Class<?> wrap(final Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        return Float.class;
    }

    private static String format(final Object value) throws XmlBindingException {
        if (value instanceof Date) {
            return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(((Date) value).toInstant().atOffset(ZoneOffset.UTC));
        }
        if (value instanceof Enum) {
            return enumValue((Enum<?>) value);
        }
        return String.valueOf(value);
    }

    private static Object parse(final String text, final Class<?> declared) throws XmlBindingException {
        final Class<?> type = wrap(declared);
        final String trimmed = text.trim();
        try {
            if (type == String.class || type == Object.class) {
                return text;
            }
            if (type == Integer.class) {
                return Integer.valueOf(trimmed);
            }
            if (type == Long.class) {
                return Long.valueOf(trimmed);
            }
            if (type == Short.class) {
                return Short.valueOf(trimmed);
            }
            if (type == Byte.class) {
                return Byte.valueOf(trimmed);
            }
            if (type == Double.class) {
                return Double.valueOf(trimmed);
            }
            if (type == Float.class) {
                return Float.valueOf(trimmed);
            }
            if (type == Boolean.class) {
                return "true".equals(trimmed) || "1".equals(trimmed);
            }
            if (type == Date.class) {
                return parseDate(trimmed);
            }
            if (type.isEnum()) {
                for (final Object constant : type.getEnumConstants()) {
                    if (enumValue((Enum<?>) constant).equals(trimmed)) {
                        return constant;
                    }
                }
                throw new XmlBindingException("Unknown " + type.getSimpleName() + " value " + trimmed);
            }
        } catch (final RuntimeException e) {
            throw new XmlBindingException("Bad " + type.getSimpleName() + " value " + trimmed, e);
        }
        throw new XmlBindingException("Unsupported type " + type.getName());
    }

    private static Date parseDate(final String text) {
        try {
            return Date.from(OffsetDateTime.parse(text).toInstant());
        } catch (final RuntimeException e) {
            // xs:dateTime without a zone is local time
            return Date.from(LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant());
        }
    }

    /** An enum's XML form: its value() where it has one, else its name. */
    private static String enumValue(final Enum<?> constant) throws XmlBindingException {
        try {
            final Method value = constant.getDeclaringClass().getMethod("value");
            return String.valueOf(value.invoke(constant));
        } catch (final NoSuchMethodException e) {
            return constant.name();
        } catch (final ReflectiveOperationException e) {
            throw new XmlBindingException("Cannot read " + constant, e);
        }
    }

    private static Object newInstance(final Class<?> type) throws XmlBindingException {
        try {
            final Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (final ReflectiveOperationException e) {
            throw new XmlBindingException("Cannot create " + type.getName(), e);
        }
    }

    private static Object get(final Field field, final Object target) throws XmlBindingException {
        try {
            return field.get(target);
        } catch (final IllegalAccessException e) {
            throw new XmlBindingException("Cannot read " + field, e);
        }
    }

    private static void set(final Field field, final Object target, final Object value) throws XmlBindingException {
        try {
            field.set(target, value);
        } catch (final IllegalAccessException | IllegalArgumentException e) {
            throw new XmlBindingException("Cannot set " + field, e);
        }
    }

    private static String escape(final String text) {
        final StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}

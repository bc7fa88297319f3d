/*
 * Reflection helpers that collect annotations from a class and each of its superclasses. Class
 * annotations go into a list, subclass first, then each superclass in turn up to Object. Method
 * annotations go into a map keyed by Method; a mapper decides which annotation, if any, stands for
 * each declared method.
 */
package net.quaritor.mobicontrol.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.util.func.functions.AnnotationMapper;
import net.quaritor.mobicontrol.util.func.functions.Function2;

public final class AnnotationFinder {

    private AnnotationFinder() {
    }

    public static <T extends Annotation> List<T> findAnnotations(Class<?> clazz, Function2<Boolean, Annotation> predicate) {
        List<T> annotationList = new ArrayList<T>();
        // getAnnotations also returns @Inherited annotations from superclasses, and the recursion
        // below collects those again from the superclass, so one such annotation can appear more
        // than once.
        for (Annotation annotation : clazz.getAnnotations()) {
            if (predicate.f(annotation)) {
                annotationList.add((T) annotation
                );
            }
        }

        if (clazz.getSuperclass() != null) {
            annotationList.addAll(AnnotationFinder.<T>findAnnotations(clazz.getSuperclass(), predicate));
        }

        return annotationList;
    }

    public static <T extends Annotation> List<T> findAnnotations(Class<?> clazz, Class<T> annotationType) {
        return findAnnotations(clazz, new AnnotationTypeMatcher(annotationType));
    }

    public static boolean hasAnnotation(Class<?> clazz, Class<? extends Annotation> annotationType) {
        return !findAnnotations(clazz, annotationType).isEmpty();
    }

    public static <T extends Annotation> Map<Method, T> findMethodAnnotations(Class<?> clazz, AnnotationMapper<T, Method, List<Annotation>> mapper) {
        Map<Method, T> annotationList = new HashMap<Method, T>();
        for (Method method : clazz.getDeclaredMethods()) {
            // The mapper sees only the method's own annotations; returning null leaves the method
            // out of the map.
            T anAnnotation = mapper.f(method, Arrays.asList(method.getDeclaredAnnotations()));
            if(anAnnotation != null) {
                annotationList.put(method, anAnnotation);
            }
        }

        if (clazz.getSuperclass() != null) {
            // Subclass entries are put over the superclass map. Methods of different classes are
            // never equal keys, so an overriding method and the method it overrides both stay in
            // the result.
            Map<Method, T> superMap = findMethodAnnotations(clazz.getSuperclass(), mapper);
            superMap.putAll(annotationList);
            annotationList = superMap;
        }

        return annotationList;
    }
}

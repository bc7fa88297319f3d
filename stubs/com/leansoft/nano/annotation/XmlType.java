// Stand-in for the Nano XML binding annotation com.leansoft.nano.annotation.XmlType, which no registry serves:
// names a bound class; the name is its xsi:type when it stands for an abstract or Object field (read by com.leansoft.nano.XmlBinder).
package com.leansoft.nano.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XmlType {
    String name() default "";

    String namespace() default "";
}

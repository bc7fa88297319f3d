// Stand-in for the Nano XML binding annotation com.leansoft.nano.annotation.RootElement, which no registry serves:
// names the root element of a top-level document (read by com.leansoft.nano.XmlBinder).
package com.leansoft.nano.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RootElement {
    String name() default "";

    String namespace() default "";
}

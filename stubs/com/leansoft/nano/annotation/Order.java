// Stand-in for the Nano XML binding annotation com.leansoft.nano.annotation.Order, which no registry serves:
// the place of a field among the fields of its class, whose superclass fields come first (read by com.leansoft.nano.XmlBinder).
package com.leansoft.nano.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Order {
    int value();
}

// Stand-in for the Nano XML binding annotation com.leansoft.nano.annotation.Element, which no registry serves:
// a field written as a child element of its field name (a list as one element per item) (read by com.leansoft.nano.XmlBinder).
package com.leansoft.nano.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Element {
}

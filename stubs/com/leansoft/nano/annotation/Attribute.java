// Stand-in for the Nano XML binding annotation com.leansoft.nano.annotation.Attribute, which no registry serves:
// a field written as an attribute of its field name (read by com.leansoft.nano.XmlBinder).
package com.leansoft.nano.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Attribute {
}

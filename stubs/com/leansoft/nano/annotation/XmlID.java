// Stand-in for the Nano XML binding annotation com.leansoft.nano.annotation.XmlID, which no registry serves:
// marks the field that identifies its object in a document; it is read and written as any string (read by com.leansoft.nano.XmlBinder).
package com.leansoft.nano.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlID {
}

// Stand-in for the Nano XML binding annotation com.leansoft.nano.annotation.XmlSeeAlso, which no registry serves:
// lists the subclasses an abstract bound class may stand for (read by com.leansoft.nano.XmlBinder).
package com.leansoft.nano.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XmlSeeAlso {
    Class<?>[] value();
}

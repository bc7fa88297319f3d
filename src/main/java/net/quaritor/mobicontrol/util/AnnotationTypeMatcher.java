/*
 * Predicate for AnnotationFinder that accepts an annotation only when its annotation type equals
 * exactly the type given at construction.
 */
package net.quaritor.mobicontrol.util;

import java.lang.annotation.Annotation;

import net.quaritor.mobicontrol.util.func.functions.Function2;

final class AnnotationTypeMatcher implements Function2<Boolean, Annotation> {
    final Class annotationType;

    AnnotationTypeMatcher(Class annotationType) {
        this.annotationType = annotationType;
    }

    @Override
    public Boolean f(Annotation annotation) {
        return annotation.annotationType().equals(annotationType);
    }
}

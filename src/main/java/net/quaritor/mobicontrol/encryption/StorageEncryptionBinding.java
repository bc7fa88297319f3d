/*
 * Guice binding annotation, kept at runtime so the injector can read it. It may be placed only on
 * parameters and fields, where it selects a distinct binding.
 */
package net.quaritor.mobicontrol.encryption;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used for Guice dependency injection.
 */
@Retention(RetentionPolicy.RUNTIME)
@BindingAnnotation
@Target({
        ElementType.PARAMETER, ElementType.FIELD
})
public @interface StorageEncryptionBinding {
}

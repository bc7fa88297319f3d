package net.quaritor.mobicontrol.annotation;

/**
 * Names an API entry; visibility defaults to Public and targetClass to Object.
 */
public @interface ApiSpec {
    String name();
    ApiVisibility visibility() default ApiVisibility.Public;
    Class<?> targetClass() default Object.class;
}

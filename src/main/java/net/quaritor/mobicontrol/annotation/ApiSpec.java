package net.quaritor.mobicontrol.annotation;

/**
 * Names an API entry, by name or by the permission it needs; visibility defaults to Public and the
 * target class to Object. {@link #permission()} and {@link #permissions()} are {@link #name()}
 * under other names, {@link #target()} is {@link #targetClass()}.
 */
public @interface ApiSpec {
    String name() default "";
    String permission() default "";
    String permissions() default "";
    ApiVisibility visibility() default ApiVisibility.Public;
    Class<?> targetClass() default Object.class;
    Class<?> target() default Object.class;
}

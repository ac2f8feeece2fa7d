package com.talvora;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在一个类上使用 @UseAdapter(YourAdapter.class) 表示该类是自定义序列化类;
 * 也可以在一个字段上使用 @UseAdapter(YourAdapter.class) 来为该字段指定自定义序列化类
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface UseAdapter {
    /**
     * The adapter class.
     */
    Class<?> value();
    
    /**
     * The type adapter provided by {@link #value()} will be null-safe if set to {@code true}.
     */
    boolean nullSafe() default true;
}

package com.util.function;

public interface Converter<I, O> {

    O apply(I in);
}

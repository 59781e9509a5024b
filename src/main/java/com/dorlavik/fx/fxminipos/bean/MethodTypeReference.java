/*
 * Extends fastjson's TypeReference so that a parse target type travels together with a request
 * method name, its params and a caller tag. Because the constructors are protected, callers create
 * anonymous subclasses, and those subclasses capture the generic type.
 */
package com.dorlavik.fx.fxminipos.bean;

import com.alibaba.fastjson.TypeReference;

public class MethodTypeReference<T> extends TypeReference<T> {

    public final String method;

    protected MethodTypeReference(String method, Object params, Object tag) {
        this.method = method;
        this.tag = tag;
        this.params = params;
    }

    protected MethodTypeReference(Object tag) {
        this.method = null;
        this.tag = tag;
        this.params = null;
    }


    public Object tag;

    public Object params;

    @Override
    public String toString() {
        return "Method("+method+")---"+params;
    }
}

/*
 * Abstract base that holds an unknown-fields value of type i, set to i.a at construction and again
 * by clear(). Mutators return this so calls chain, and subclasses must supply the default instance
 * and mergeFrom.
 */
package com.google.tagmanager.a;

import java.io.IOException;

public abstract class x extends b {
    private i unknownFields;

    protected x() {
        this.unknownFields = i.a;
    }

    public x clear() {
        this.unknownFields = i.a;
        return this;
    }

    public x clone() {
        // Subclasses must override clone; this base version always throws.
        throw new UnsupportedOperationException("This is supposed to be overridden by subclasses.");
    }

    public abstract v getDefaultInstanceForType();

    public final i getUnknownFields() {
        return this.unknownFields;
    }

    public abstract x mergeFrom(v message);

    protected boolean parseUnknownField(m input, o output, q extensionRegistry, int tag) throws IOException {
        return input.a(tag, output);
    }

    public final x setUnknownFields(i unknownFields) {
        this.unknownFields = unknownFields;
        return this;
    }
}

/*
 * Stand-in for the maker's basic library class of the same name, which no registry serves:
 * only the annotation that this project's types carry.
 */
package com.ai.ipu.basic.doc;

public @interface NonJavaDoc {
}

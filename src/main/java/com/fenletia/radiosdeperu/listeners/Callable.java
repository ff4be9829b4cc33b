/*
 * Base for a task with one no-argument, no-result call() hook.
 */
package com.fenletia.radiosdeperu.listeners;

public abstract class Callable {

    public abstract void call();
}

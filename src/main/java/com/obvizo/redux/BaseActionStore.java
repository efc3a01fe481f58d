package com.obvizo.redux;

/**
 * An action dispatched to a store: reduced into its state, then handed to its side effect.
 */
public interface BaseActionStore
{
}

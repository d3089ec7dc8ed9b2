package com.daldavel.wrapper.kernel;

/**
 * Base class of the game's user-defined wrappers.
 */
public class CWrapper
{
}

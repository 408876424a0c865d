package com.solrara.util;

/**
 * Entrance of base types.
 */
public interface BaseType
{
}

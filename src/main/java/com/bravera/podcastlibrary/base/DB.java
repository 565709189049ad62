/*
 * Empty class with no fields or methods of its own.
 */
package com.bravera.podcastlibrary.base;

public class DB
{
}

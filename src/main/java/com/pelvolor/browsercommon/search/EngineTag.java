/*
 * Declares a public interface that has no methods or constants.
 */
package com.pelvolor.browsercommon.search;

public interface EngineTag 
{
}

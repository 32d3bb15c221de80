/*
 * Stand-in for the error reporting of the 3DS2 SDK core (app.sdk.threeds.core, served by no
 * registry): where the 3DS2 flow reports an error before it throws it.
 */
package app.sdk.threeds.core.reporting;

public interface ErrorReporter
{
    void report(Throwable error);
}

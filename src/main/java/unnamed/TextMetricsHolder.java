/*
 * Holds the shared default TextMetrics, created at the medium font size when this class first
 * initializes.
 */
package unnamed;

class TextMetricsHolder
{
    static TextMetrics defaultInstance;

    static
    {
    	defaultInstance = new TextMetrics(AppConfig.fontSizeMedium);
    }
}

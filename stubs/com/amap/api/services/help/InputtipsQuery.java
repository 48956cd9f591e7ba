// Stand-in for the AMap SDK (services: AMap's search servers). An input-tips question: the typed
// keyword and the city to prefer (or, with city limit, to keep to).
package com.amap.api.services.help;

/**
 * What the user typed, and where.
 */
public class InputtipsQuery {

    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}

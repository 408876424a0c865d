/*
 * Names the four search contexts a SearchHelper is given at construction.
 */
package com.solrara.searchhelper;

public enum SearchType {

    HOME, CATEGORY, RECRUIT, LIST;
}

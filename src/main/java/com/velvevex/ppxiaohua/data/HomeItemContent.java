/*
 * Declares an empty public class with no fields or methods.
 */
package com.velvevex.ppxiaohua.data;

public class HomeItemContent {

}

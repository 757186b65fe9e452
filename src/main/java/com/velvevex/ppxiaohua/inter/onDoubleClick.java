/*
 * Declares one no-argument callback, doubleClick, for implementers to handle.
 */
package com.velvevex.ppxiaohua.inter;

public interface onDoubleClick {
     void doubleClick();

}

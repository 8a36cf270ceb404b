/*
 * Declares nothing beyond Serializable, so every instance is empty of data.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class EnglishBarBoxBean implements Serializable {
}

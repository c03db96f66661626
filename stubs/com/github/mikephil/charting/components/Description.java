/* Stand-in for MPAndroidChart's Description (see PieChart); the stand-in draws no description. */
package com.github.mikephil.charting.components;

public class Description {
}

/* Stand-in for wheelview 4.1.0 (com.contrarywind.view), which no registry serves: only its divider types. */
package com.contrarywind.view;

public class WheelView {
    /** Divider lines across the whole wheel or only under the text. */
    public enum DividerType {
        FILL, WRAP
    }
}

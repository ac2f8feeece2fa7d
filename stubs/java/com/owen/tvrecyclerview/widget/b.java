// Stand-in for the TV list widget (com.owen:tv-recyclerview, not served by any registry):
// SimpleOnItemListener under the obfuscated name that most callers use.
package com.owen.tvrecyclerview.widget;

public class b extends SimpleOnItemListener {
}

// Stand-in for a native ad of the obfuscated ad and billing library, which can't be had here.
// MainActivity only names it.
package com.b.a.a;

public class d {
}

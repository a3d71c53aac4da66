package com.app.clceducation.util;

/**
 * Empty subclass; all behaviour comes from the parent class.
 */
public class AppGlideModuleUtil extends b.a.a.q.a_2 {
}

package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.TypeAdapterFactory;

/**
 * Factory that returns type adapters for build info classes.
 */
abstract class BuildInfoTypeAdapterFactory implements TypeAdapterFactory
{
}

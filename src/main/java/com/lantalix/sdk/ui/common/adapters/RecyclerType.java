package com.lantalix.sdk.ui.common.adapters;

/**
 * An item the SDK's lists show as a row (view type 2 of {@link RecyclerViewAdapter}).
 */
public interface RecyclerType {
}

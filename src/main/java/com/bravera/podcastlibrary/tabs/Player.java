package com.bravera.podcastlibrary.tabs;

import com.bravera.podcastlibrary.base.BaseFragment;

/**
 * The player tab's fragment; the bottom bar's player button shows the player panel instead
 */
public class Player extends BaseFragment {
}

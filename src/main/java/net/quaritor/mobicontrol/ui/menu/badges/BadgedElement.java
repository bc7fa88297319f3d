/*
 * Keys for the badged menu entries; their ordinals follow declaration order, with AppCatalog
 * first.
 */
package net.quaritor.mobicontrol.ui.menu.badges;

/**
 * The menu entries that carry a badge.
 */
public enum BadgedElement {
    AppCatalog,
    ContentLibrary
}

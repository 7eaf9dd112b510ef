package com.lf.entry;

import android.content.Intent;

/**
 * An Intent filled field by field from a JSON description (ActicityChatRow.createIntent).
 */
public class ParseableIntent extends Intent {
}

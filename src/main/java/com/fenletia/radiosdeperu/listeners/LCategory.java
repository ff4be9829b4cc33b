/*
 * Callback that receives a single Category through onCategory.
 */
package com.fenletia.radiosdeperu.listeners;

import com.fenletia.radiosdeperu.models.Category;

public interface LCategory {
    void onCategory(Category category);
}

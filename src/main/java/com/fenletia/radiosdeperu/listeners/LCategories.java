/*
 * Callback for loading a category list: start, success with the list, or an error with no details.
 */
package com.fenletia.radiosdeperu.listeners;

import com.fenletia.radiosdeperu.models.Category;

import java.util.List;

public interface LCategories {
    void onStart();
    void onSuccess(List<Category> value);
    void onError();
}

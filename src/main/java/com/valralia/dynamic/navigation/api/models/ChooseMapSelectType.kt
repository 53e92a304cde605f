/*
 * The two shapes a map choice can take, each named by its lowercase title.
 */
package com.valralia.dynamic.navigation.api.models

enum class ChooseMapSelectType(val title: String) {
    POINT("point"),
    POLYGON("polygon"),
}

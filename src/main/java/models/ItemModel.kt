package models

/** A labelled item that the controller's views show. */
class ItemModel(val label: String)

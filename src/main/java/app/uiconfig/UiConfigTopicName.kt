package app.uiconfig

/** Supplies the `ui_config` topic name. */
internal object UiConfigTopicName : () -> String { override fun invoke() = "ui_config" }

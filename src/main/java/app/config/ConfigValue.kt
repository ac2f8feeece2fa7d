package app.config

/**
 * Binds a static field to the config key [value]; AssetProperties.injectFields sets the field
 * from the config, or from [defaultVal] when the config has no such key.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class ConfigValue(val value: String, val defaultVal: String = "")

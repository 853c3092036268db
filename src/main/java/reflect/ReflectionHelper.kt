package reflect

import java.lang.reflect.Constructor
import com.google.gson.internal.reflect.ReflectionHelper as GsonReflection

/** Describes reflective members for error messages, through Gson's reflection helper. */
object ReflectionHelper {
    @JvmField
    val accessHelper: Class<GsonReflection> = GsonReflection::class.java

    @JvmStatic
    fun describeConstructor(constructor: Constructor<*>): String = GsonReflection.constructorToString(constructor)
}

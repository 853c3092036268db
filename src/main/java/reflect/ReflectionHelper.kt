package reflect

import java.lang.reflect.Constructor
import com.google.gson.internal.reflect.ReflectionHelper as GsonReflection

/** Describes reflective members for error messages, through Gson's reflection helper. */
object ReflectionHelper {
    @JvmStatic
    fun describeConstructor(constructor: Constructor<*>): String = GsonReflection.constructorToString(constructor)
}

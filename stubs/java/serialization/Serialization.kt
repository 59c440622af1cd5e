// Stand-in for Tink's serialization registry types that MultiChannelHandler names: called members only.
package serialization

open class Key

open class Parameters

open class KeyParser(val objectIdentifier: Any?)

open class KeySerializer(val keyClass: Class<*>)

open class ParametersParser(val objectIdentifier: Any?)

open class ParametersSerializer(val parametersClass: Class<*>)

data class ParserIndex(val keyClass: Class<*>, val objectIdentifier: Any?)

data class SerializerIndex(val keyClass: Class<*>, val serializationClass: Class<*>)

class SerializationRegistry(
    val keySerializers: Map<Any?, Any?>,
    val keyParsers: Map<Any?, Any?>,
    val parametersSerializers: Map<Any?, Any?>,
    val parametersParsers: Map<Any?, Any?>,
)

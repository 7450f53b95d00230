// Stand-in for the at.prilara.signum ASN.1 library (not served by any registry): the DER model the
// attestation code calls, written for this project.
package at.prilara.signum.indispensable.asn1

open class Asn1Exception(message: String?, cause: Throwable? = null) : Exception(message, cause)

class Asn1StructuralException(message: String) : Asn1Exception(message)

/** Runs [block]; whatever it throws that is no [Asn1Exception] becomes one. */
inline fun <R> runRethrowing(block: () -> R): R = try {
    block()
} catch (e: Asn1Exception) {
    throw e
} catch (e: Throwable) {
    throw Asn1Exception(e.message, e)
}

enum class TagClass { UNIVERSAL, APPLICATION, CONTEXT_SPECIFIC, PRIVATE }

/** A DER TLV; elements with the same encoding are equal. */
abstract class Asn1Element(val tag: Tag) {
    abstract val content: ByteArray

    val derEncoded: ByteArray
        get() = tag.encoded + length(content.size) + content

    fun asPrimitive() = this as? Asn1Primitive ?: throw Asn1StructuralException("Not primitive: $tag")
    fun asStructure() = this as? Asn1Structure ?: throw Asn1StructuralException("Not constructed: $tag")
    fun asSequence() = this as? Asn1Sequence ?: throw Asn1StructuralException("Not a SEQUENCE: $tag")
    fun asSet() = this as? Asn1Set ?: throw Asn1StructuralException("Not a SET: $tag")

    override fun equals(other: Any?) = other is Asn1Element && derEncoded.contentEquals(other.derEncoded)
    override fun hashCode() = derEncoded.contentHashCode()

    data class Tag(val tagValue: ULong, val constructed: Boolean, val tagClass: TagClass = TagClass.UNIVERSAL) {
        val encoded: ByteArray
            get() {
                val lead = tagClass.ordinal shl 6 or if (constructed) 0x20 else 0
                return if (tagValue < 31u) byteArrayOf((lead or tagValue.toInt()).toByte())
                else byteArrayOf((lead or 0x1f).toByte()) + base128(tagValue)
            }

        /** Number and class of a tag, without its constructed bit. */
        class Template(val tagValue: ULong, val tagClass: TagClass) {
            companion object {
                infix fun ULong.withClass(tagClass: TagClass) = Template(this, tagClass)
            }
        }

        companion object {
            val INT = Tag(2u, false)
            val BIT_STRING = Tag(3u, false)
            val OCTET_STRING = Tag(4u, false)
            val OID = Tag(6u, false)
            val SEQUENCE = Tag(16u, true)
            val SET = Tag(17u, true)
        }
    }

    internal companion object {
        fun length(n: Int): ByteArray = if (n < 128) byteArrayOf(n.toByte()) else
            (3 downTo 0).map { (n shr 8 * it).toByte() }.dropWhile { it == 0.toByte() }
                .let { byteArrayOf((0x80 + it.size).toByte()) + it }

        fun parse(der: ByteArray): Asn1Element = Reader(der).run {
            element().also { if (i != der.size) throw Asn1Exception("Trailing bytes after ASN.1 element") }
        }
    }
}

class Asn1Primitive(tag: Tag, override val content: ByteArray) : Asn1Element(tag)

open class Asn1Structure(tag: Tag, val children: List<Asn1Element>) : Asn1Element(tag), Iterable<Asn1Element> {
    override val content get() = children.fold(byteArrayOf()) { acc, it -> acc + it.derEncoded }
    override fun iterator() = children.iterator()
}

class Asn1Sequence(children: List<Asn1Element>) : Asn1Structure(Tag.SEQUENCE, children)

class Asn1Set(children: List<Asn1Element>) : Asn1Structure(Tag.SET, children)

/** Gives a constructed element the number and class of [template] in place of its own tag. */
infix fun Asn1Structure.withImplicitTag(template: Asn1Element.Tag.Template) =
    Asn1Structure(Asn1Element.Tag(template.tagValue, true, template.tagClass), children)

interface Asn1Encodable<A : Asn1Element> {
    fun encodeToTlv(): A
    fun encodeToDer(): ByteArray = encodeToTlv().derEncoded
}

interface Asn1Decodable<A : Asn1Element, T> {
    fun doDecode(src: A): T
    fun decodeFromTlv(src: A): T = runRethrowing { doDecode(src) }

    @Suppress("UNCHECKED_CAST")
    fun decodeFromDer(src: ByteArray): T = runRethrowing { decodeFromTlv(Asn1Element.parse(src) as A) }
}

/** Dotted-decimal OID, e.g. "1.2.840.113549.1.9.14". */
data class ObjectIdentifier(val dotted: String) : Asn1Encodable<Asn1Primitive> {
    override fun encodeToTlv(): Asn1Primitive {
        val arcs = dotted.split('.').map { it.toULong() }
        require(arcs.size >= 2 && arcs[0] <= 2u) { "Invalid OID $dotted" }
        val values = listOf(arcs[0] * 40u + arcs[1]) + arcs.drop(2)
        return Asn1Primitive(Asn1Element.Tag.OID, values.fold(byteArrayOf()) { acc, it -> acc + base128(it) })
    }

    override fun toString() = dotted

    companion object : Asn1Decodable<Asn1Primitive, ObjectIdentifier> {
        override fun doDecode(src: Asn1Primitive): ObjectIdentifier {
            if (src.tag != Asn1Element.Tag.OID) throw Asn1StructuralException("Not an OID: ${src.tag}")
            val reader = Reader(src.content)
            val values = buildList { while (reader.i < src.content.size) add(reader.base128()) }
            val first = values.first()
            val head = if (first < 80u) listOf(first / 40u, first % 40u) else listOf(2uL, first - 80u)
            return ObjectIdentifier((head + values.drop(1)).joinToString("."))
        }
    }
}

object KnownOIDs

val KnownOIDs.extensionRequest get() = ObjectIdentifier("1.2.840.113549.1.9.14")

internal fun base128(value: ULong): ByteArray {
    var v = value
    val out = mutableListOf<Byte>()
    do {
        out.add(0, ((v and 0x7fu).toInt() or if (out.isEmpty()) 0 else 0x80).toByte())
        v = v shr 7
    } while (v > 0u)
    return out.toByteArray()
}

/** Reads DER with definite lengths; reading past the end throws. */
internal class Reader(private val der: ByteArray, var i: Int = 0) {
    private fun byte() = der[i++].toInt() and 0xff

    fun base128(): ULong {
        var v = 0uL
        do {
            val b = byte()
            v = v shl 7 or (b and 0x7f).toULong()
        } while (b and 0x80 != 0)
        return v
    }

    fun element(): Asn1Element {
        val first = byte()
        val number = (first and 0x1f).toULong().let { if (it == 0x1fuL) base128() else it }
        val tag = Asn1Element.Tag(number, first and 0x20 != 0, TagClass.entries[first shr 6])
        val length = byte().let { n ->
            if (n == 0x80) throw Asn1Exception("Indefinite length is no DER")
            if (n < 0x80) n else (1..n - 0x80).fold(0) { acc, _ -> acc shl 8 or byte() }
        }
        val end = i + length
        if (length < 0 || end > der.size) throw Asn1Exception("Length $length overruns the input")
        if (!tag.constructed) return Asn1Primitive(tag, der.copyOfRange(i, end)).also { i = end }
        val children = buildList { while (i < end) add(element()) }
        if (i != end) throw Asn1Exception("Child overruns its parent")
        return when (tag) {
            Asn1Element.Tag.SEQUENCE -> Asn1Sequence(children)
            Asn1Element.Tag.SET -> Asn1Set(children)
            else -> Asn1Structure(tag, children)
        }
    }
}

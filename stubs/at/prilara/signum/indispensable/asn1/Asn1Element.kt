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

/** A DER TLV (tag numbers below 31); elements with the same encoding are equal. */
abstract class Asn1Element(val tag: Tag) {
    abstract val content: ByteArray

    val derEncoded: ByteArray
        get() = byteArrayOf(tag.encoded) + content.size.let { n ->
            if (n < 128) byteArrayOf(n.toByte())
            else (3 downTo 0).map { (n shr 8 * it).toByte() }.dropWhile { it == 0.toByte() }
                .let { byteArrayOf((0x80 + it.size).toByte()) + it }
        } + content

    fun asPrimitive() = this as? Asn1Primitive ?: throw Asn1StructuralException("Not primitive: $tag")
    fun asStructure() = this as? Asn1Structure ?: throw Asn1StructuralException("Not constructed: $tag")
    fun asSequence() = this as? Asn1Sequence ?: throw Asn1StructuralException("Not a SEQUENCE: $tag")
    fun asSet() = this as? Asn1Set ?: throw Asn1StructuralException("Not a SET: $tag")

    override fun equals(other: Any?) = other is Asn1Element && derEncoded.contentEquals(other.derEncoded)
    override fun hashCode() = derEncoded.contentHashCode()

    data class Tag(val tagValue: ULong, val constructed: Boolean, val tagClass: TagClass = TagClass.UNIVERSAL) {
        val encoded get() = (tagClass.ordinal shl 6 or (if (constructed) 0x20 else 0) or tagValue.toInt()).toByte()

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
    fun decodeFromDer(src: ByteArray): T = runRethrowing {
        val reader = Reader(src)
        decodeFromTlv(reader.element() as A).also { if (reader.i != src.size) throw Asn1Exception("Trailing bytes") }
    }
}

/** Dotted-decimal OID, e.g. "1.2.840.113549.1.9.14". */
data class ObjectIdentifier(val dotted: String) : Asn1Encodable<Asn1Primitive> {
    override fun encodeToTlv(): Asn1Primitive {
        val arcs = dotted.split('.').map { it.toLong() }
        return Asn1Primitive(Asn1Element.Tag.OID, (listOf(arcs[0] * 40 + arcs[1]) + arcs.drop(2)).flatMap { arc ->
            (63 downTo 7 step 7).filter { arc shr it != 0L }.map { (arc shr it and 0x7f or 0x80).toByte() } + (arc and 0x7f).toByte()
        }.toByteArray())
    }

    override fun toString() = dotted

    companion object : Asn1Decodable<Asn1Primitive, ObjectIdentifier> {
        override fun doDecode(src: Asn1Primitive): ObjectIdentifier {
            if (src.tag != Asn1Element.Tag.OID) throw Asn1StructuralException("Not an OID: ${src.tag}")
            val arcs = mutableListOf(0L)
            src.content.forEachIndexed { i, b ->
                arcs[arcs.size - 1] = arcs.last() shl 7 or (b.toLong() and 0x7f)
                if (b >= 0 && i < src.content.size - 1) arcs += 0L
            }
            val first = arcs.removeAt(0).let { if (it < 80) listOf(it / 40, it % 40) else listOf(2, it - 80) }
            return ObjectIdentifier((first + arcs).joinToString("."))
        }
    }
}

object KnownOIDs

val KnownOIDs.extensionRequest get() = ObjectIdentifier("1.2.840.113549.1.9.14")

/** Reads DER with definite lengths; reading past the end throws. */
internal class Reader(private val der: ByteArray, var i: Int = 0) {
    private fun byte() = der[i++].toInt() and 0xff

    fun element(): Asn1Element {
        val first = byte()
        val tag = Asn1Element.Tag((first and 0x1f).toULong(), first and 0x20 != 0, TagClass.entries[first shr 6])
        val length = byte().let { n -> if (n < 0x80) n else (1..n - 0x80).fold(if (n == 0x80) -1 else 0) { acc, _ -> acc shl 8 or byte() } }
        val end = i + length
        if (first and 0x1f == 0x1f || length < 0 || end > der.size) throw Asn1Exception("Unsupported tag or bad length")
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

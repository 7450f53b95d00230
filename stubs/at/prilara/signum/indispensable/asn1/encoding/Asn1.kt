// Stand-in for the at.prilara.signum ASN.1 library (not served by any registry): builders for DER
// structures, written for this project.
package at.prilara.signum.indispensable.asn1.encoding

import at.prilara.signum.indispensable.asn1.*
import java.math.BigInteger

object Asn1 {
    class Builder {
        val elements = mutableListOf<Asn1Element>()
        operator fun Asn1Element.unaryPlus() {
            elements += this
        }

        operator fun Asn1Encodable<*>.unaryPlus() {
            elements += encodeToTlv()
        }
    }

    fun Sequence(init: Builder.() -> Unit) = Asn1Sequence(Builder().apply(init).elements)

    /** SET OF in DER order: ascending by encoding, bytes unsigned. */
    fun SetOf(init: Builder.() -> Unit) = Asn1Set(
        Builder().apply(init).elements.sortedWith { a, b -> java.util.Arrays.compareUnsigned(a.derEncoded, b.derEncoded) })

    fun Int(value: Int) = Asn1Primitive(Asn1Element.Tag.INT, BigInteger.valueOf(value.toLong()).toByteArray())
}

fun Asn1Primitive.decodeToInt(): Int {
    if (tag != Asn1Element.Tag.INT) throw Asn1StructuralException("Not an INTEGER: $tag")
    return BigInteger(content).intValueExact()
}

// Stand-in for the at.prilara.signum library (not served by any registry): a public key as its
// X.509 SubjectPublicKeyInfo, written for this project.
package at.prilara.signum.indispensable

import at.prilara.signum.indispensable.asn1.*

/** SubjectPublicKeyInfo ::= SEQUENCE { AlgorithmIdentifier { OID, … }, BIT STRING }, as java.security.PublicKey.encoded */
data class CryptoPublicKey(private val spki: Asn1Sequence) : Asn1Encodable<Asn1Sequence> {
    override fun encodeToTlv() = spki

    companion object : Asn1Decodable<Asn1Sequence, CryptoPublicKey> {
        override fun doDecode(src: Asn1Sequence): CryptoPublicKey {
            val (algorithm, key) = src.children.also { require(it.size == 2) }
            ObjectIdentifier.decodeFromTlv(algorithm.asSequence().children.first().asPrimitive())
            if (key.tag != Asn1Element.Tag.BIT_STRING) throw Asn1StructuralException("No BIT STRING key")
            return CryptoPublicKey(src)
        }
    }
}

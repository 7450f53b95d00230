// Stand-in for the at.prilara.signum library (not served by any registry): a public key as its
// X.509 SubjectPublicKeyInfo, written for this project.
package at.prilara.signum.indispensable

import at.prilara.signum.indispensable.asn1.Asn1Decodable
import at.prilara.signum.indispensable.asn1.Asn1Element
import at.prilara.signum.indispensable.asn1.Asn1Encodable
import at.prilara.signum.indispensable.asn1.Asn1Sequence
import at.prilara.signum.indispensable.asn1.Asn1StructuralException
import at.prilara.signum.indispensable.asn1.ObjectIdentifier

/** SubjectPublicKeyInfo ::= SEQUENCE { AlgorithmIdentifier { OID, … }, BIT STRING key }, e.g. java.security.PublicKey.encoded */
data class CryptoPublicKey(private val spki: Asn1Sequence) : Asn1Encodable<Asn1Sequence> {
    override fun encodeToTlv() = spki

    companion object : Asn1Decodable<Asn1Sequence, CryptoPublicKey> {
        override fun doDecode(src: Asn1Sequence): CryptoPublicKey {
            val (algorithm, key) = src.children
            ObjectIdentifier.decodeFromTlv(algorithm.asSequence().children.first().asPrimitive())
            if (src.children.size != 2 || key.tag != Asn1Element.Tag.BIT_STRING)
                throw Asn1StructuralException("Not a SubjectPublicKeyInfo")
            return CryptoPublicKey(src)
        }
    }
}

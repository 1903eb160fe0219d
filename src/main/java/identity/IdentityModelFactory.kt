/*
 * Creates a new IdentityModel on every call, serving as the model factory.
 */
package identity

internal object IdentityModelFactory : () -> IdentityModel
{
    override fun invoke() = IdentityModel()
}

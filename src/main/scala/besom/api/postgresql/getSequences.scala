/*
 * Calls the provider's getSequences function through the context and returns its result as an
 * Output.
 */
package besom.api.postgresql

def getSequences(using ctx: besom.types.Context)(
  args: GetSequencesArgs,
  opts: besom.InvokeOptions = besom.InvokeOptions()
): besom.types.Output[GetSequencesResult] =
  ctx.invoke("postgresql:index/getSequences:getSequences", args, opts)

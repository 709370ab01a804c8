// Stand-in for the core library's besom.types (not served by any registry here): the names that
// src/main takes from it.
package besom.types

type Context = besom.internal.Context
type Input[+A] = besom.internal.Input[A]
val Input = besom.internal.Input
type Output[+A] = besom.internal.Output[A]
type Encoder[A] = besom.internal.Encoder[A]
val Encoder = besom.internal.Encoder
type ArgsEncoder[A] = besom.internal.ArgsEncoder[A]
val ArgsEncoder = besom.internal.ArgsEncoder
type Decoder[A] = besom.internal.Decoder[A]
type ResourceDecoder[R] = besom.internal.ResourceDecoder[R]
type URN = String
type ResourceId = String
type ResourceType = String
